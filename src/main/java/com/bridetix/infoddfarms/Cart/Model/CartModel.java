/*
 * Holds one cart entry as twelve String values that are set through the constructor and read or
 * replaced through plain getters and setters. There is no validation or parsing, so any null or
 * malformed value is kept exactly as given.
 */
package com.bridetix.infoddfarms.Cart.Model;

public class CartModel {
    /**
     * Every field is a String, including quantity and price, so callers must parse PQuantity,
     * PPrice and PDisc before doing arithmetic. The fields are package-private, so code in this
     * package can change them without going through the setters.
     */
    String id, UserKey, Mobile, ProductID, ImageUrl, PName, PCategory, PQuantity, PUnit, PPrice, PDisc, AddedOn;


    /**
     * All twelve parameters are Strings, so passing two of them in the wrong order still compiles.
     * The order must be id, userKey, mobile, productID, imageUrl, PName, PCategory, PQuantity,
     * PUnit, PPrice, PDisc, addedOn.
     */
    public CartModel(String id, String userKey, String mobile, String productID, String imageUrl, String PName, String PCategory, String PQuantity, String PUnit, String PPrice, String PDisc, String addedOn) {
        this.id = id;
        UserKey = userKey;
        Mobile = mobile;
        ProductID = productID;
        ImageUrl = imageUrl;
        this.PName = PName;
        this.PCategory = PCategory;
        this.PQuantity = PQuantity;
        this.PUnit = PUnit;
        this.PPrice = PPrice;
        this.PDisc = PDisc;
        AddedOn = addedOn;
    }

    public String getPDisc() {
        return PDisc;
    }

    public void setPDisc(String PDisc) {
        this.PDisc = PDisc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserKey() {
        return UserKey;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }

    public String getPCategory() {
        return PCategory;
    }

    public void setPCategory(String PCategory) {
        this.PCategory = PCategory;
    }

    public String getPQuantity() {
        return PQuantity;
    }

    public void setPQuantity(String PQuantity) {
        this.PQuantity = PQuantity;
    }

    public String getPUnit() {
        return PUnit;
    }

    public void setPUnit(String PUnit) {
        this.PUnit = PUnit;
    }

    public String getPPrice() {
        return PPrice;
    }

    public void setPPrice(String PPrice) {
        this.PPrice = PPrice;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        AddedOn = addedOn;
    }
}
