/*
 * Holds one product record as mutable values: id, name, description, category, image name and URL,
 * quantity, price, unit, an int isTrashed, and the TrashedOn and AddedOn strings. The constructor
 * fills all twelve fields, and the getters and setters pass values through without any checks.
 * Quantity and price are kept as text, so callers must parse them before doing arithmetic, and a
 * non-numeric value is not rejected here.
 */
package com.bridetix.infoddfarms.Shop.Model;

public class ProductsModel {
    /**
     * p_Category holds only a string; nothing here links it to a CategoryModel or checks that such
     * a category exists.
     */
    String id, p_Name, p_Discription, p_Category, p_Image, p_ImagrUrl, p_Quantity, p_Price, p_Unit, TrashedOn, AddedOn;
    int isTrashed;

    /**
     * Eleven String arguments sit side by side, so swapping two of them still compiles; isTrashed
     * is the tenth argument, between p_Unit and trashedOn.
     */
    public ProductsModel(String id, String p_Name, String p_Discription, String p_Category, String p_Image, String p_ImagrUrl, String p_Quantity, String p_Price, String p_Unit, int isTrashed, String trashedOn, String addedOn) {
        this.id = id;
        this.p_Name = p_Name;
        this.p_Discription = p_Discription;
        this.p_Category = p_Category;
        this.p_Image = p_Image;
        this.p_ImagrUrl = p_ImagrUrl;
        this.p_Quantity = p_Quantity;
        this.p_Price = p_Price;
        this.p_Unit = p_Unit;
        this.isTrashed = isTrashed;
        TrashedOn = trashedOn;
        AddedOn = addedOn;
    }

    public String getP_Category() {
        return p_Category;
    }

    public void setP_Category(String p_Category) {
        this.p_Category = p_Category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getP_Name() {
        return p_Name;
    }

    public void setP_Name(String p_Name) {
        this.p_Name = p_Name;
    }

    public String getP_Discription() {
        return p_Discription;
    }

    public void setP_Discription(String p_Discription) {
        this.p_Discription = p_Discription;
    }

    public String getP_Image() {
        return p_Image;
    }

    public void setP_Image(String p_Image) {
        this.p_Image = p_Image;
    }

    public String getP_ImagrUrl() {
        return p_ImagrUrl;
    }

    public void setP_ImagrUrl(String p_ImagrUrl) {
        this.p_ImagrUrl = p_ImagrUrl;
    }

    public String getP_Quantity() {
        return p_Quantity;
    }

    public void setP_Quantity(String p_Quantity) {
        this.p_Quantity = p_Quantity;
    }

    /**
     * Returns the stored text as it is, so a price given as "12.50" comes back as the string
     * "12.50", not as a number.
     */
    public String getP_Price() {
        return p_Price;
    }

    public void setP_Price(String p_Price) {
        this.p_Price = p_Price;
    }

    public String getP_Unit() {
        return p_Unit;
    }

    public void setP_Unit(String p_Unit) {
        this.p_Unit = p_Unit;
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
