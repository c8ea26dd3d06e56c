/*
 * Holds one category record as mutable values: an id, the category text, an image name and URL, an
 * int isTrashed value and the TrashedOn and AddedOn strings. The constructor sets every field at
 * once, and each field then has a getter and setter with no checks, so null or any text is stored
 * and returned unchanged.
 */
package com.bridetix.infoddfarms.Shop.Model;

public class CategoryModel {
    /**
     * These fields have package access, so other classes in this package can read or change them
     * without going through the setters.
     */
    String id, Category, ImageName, ImageUrl, TrashedOn, AddedOn;
    int isTrashed;

    /**
     * isTrashed comes between imageUrl and trashedOn here, which differs from the field order, so
     * positional callers must follow this order.
     */
    public CategoryModel(String id, String category, String imageName, String imageUrl, int isTrashed, String trashedOn, String addedOn) {
        this.id = id;
        Category = category;
        ImageName = imageName;
        ImageUrl = imageUrl;
        this.isTrashed = isTrashed;
        TrashedOn = trashedOn;
        AddedOn = addedOn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getIsTrashed() {
        return isTrashed;
    }

    public void setIsTrashed(int isTrashed) {
        this.isTrashed = isTrashed;
    }

    public String getTrashedOn() {
        return TrashedOn;
    }

    public void setTrashedOn(String trashedOn) {
        TrashedOn = trashedOn;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        AddedOn = addedOn;
    }
}
