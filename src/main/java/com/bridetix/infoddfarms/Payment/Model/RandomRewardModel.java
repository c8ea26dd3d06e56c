/*
 * Holds one reward row as eight strings, prices included, exactly as given; only name, price and
 * image URL are exposed, and nothing is parsed or checked.
 */
package com.bridetix.infoddfarms.Payment.Model;

public class RandomRewardModel {
    String id, Name, Price, StartingPrice, EndingPrice, ImageUrl, Image, CreatedAt;

    public RandomRewardModel(String id, String name, String price, String startingPrice, String endingPrice, String imageUrl, String image, String createdAt) {
        this.id = id;
        Name = name;
        Price = price;
        StartingPrice = startingPrice;
        EndingPrice = endingPrice;
        ImageUrl = imageUrl;
        Image = image;
        CreatedAt = createdAt;
    }

    public String getName() {
        return Name;
    }

    public String getPrice() {
        return Price;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}
