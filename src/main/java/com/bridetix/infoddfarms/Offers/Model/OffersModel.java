/*
 * Holds one offered product as plain data: an id, a name, a quantity, a unit, a selling price, a
 * discounted price, an image URL, a time added and an integer trash flag. Every value except the
 * flag is a String, so prices and quantities are stored exactly as given and any arithmetic on
 * them is left to callers.
 */
package com.bridetix.infoddfarms.Offers.Model;

public class OffersModel {

    String id, ProductName, ProductQuantity, ProductUnit, ProductSellingPrice, ProductDiscountedPrice, ProductImageUrl, AddedOn;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning.
     */
    int isTrashed;

    /**
     * The argument order differs from the field order: isTrashed comes before AddedOn here, so
     * callers passing arguments by position must follow this order.
     */
    public OffersModel(String id, String productName, String productQuantity, String productUnit, String productSellingPrice, String productDiscountedPrice, String productImageUrl, int isTrashed, String AddedOn) {
        this.id = id;
        ProductName = productName;
        ProductQuantity = productQuantity;
        ProductUnit = productUnit;
        ProductSellingPrice = productSellingPrice;
        ProductDiscountedPrice = productDiscountedPrice;
        ProductImageUrl = productImageUrl;
        this.AddedOn = AddedOn;
        this.isTrashed = isTrashed;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getProductName() { return ProductName; }

    public void setProductName(String productName) { ProductName = productName; }

    public String getProductQuantity() { return ProductQuantity; }

    public void setProductQuantity(String productQuantity) { ProductQuantity = productQuantity; }

    public String getProductUnit() { return ProductUnit; }

    public void setProductUnit(String productUnit) { ProductUnit = productUnit; }

    public String getProductSellingPrice() { return ProductSellingPrice; }

    public void setProductSellingPrice(String productSellingPrice) { ProductSellingPrice = productSellingPrice; }

    public String getProductDiscountedPrice() { return ProductDiscountedPrice; }

    public void setProductDiscountedPrice(String productDiscountedPrice) { ProductDiscountedPrice = productDiscountedPrice; }

    public String getProductImageUrl() { return ProductImageUrl; }

    public void setProductImageUrl(String productImageUrl) { ProductImageUrl = productImageUrl; }

    public String getAddedOn() { return AddedOn; }

    public void setAddedOn(String addedOn) { AddedOn = addedOn; }

    public int getIsTrashed() { return isTrashed; }

    public void setIsTrashed(int isTrashed) { this.isTrashed = isTrashed; }

}
