/*
 * Holds one order record: user, customer and mobile fields, an address, order and transaction
 * identifiers, the fields of a single product, a payment mode, delivery fields, a status string,
 * an isTrashed int and an AddedOn string. Every value except isTrashed is a String that the class
 * stores and returns unchanged through getters and setters. Nothing is checked, so null or
 * malformed input is kept as given, and any parsing of quantity or price is left to callers.
 */
package com.bridetix.infoddfarms.Cart.Model;

public class OrdersModel {
    /**
     * There is only one set of product fields, so each instance describes exactly one product.
     * ProductQuantity and ProductPrice are Strings and must be parsed before any total can be
     * computed from them.
     */
    String id, UserID, Mobile, Address, CustomerID, OrderID, TxnID, ProductID, ProductName, ProductCategory, ProductQuantity, ProductUnit, ProductPrice, ImageUrl, PaymentMode, DeliveryBoyName, DeliveryBoyMobile, DeliveryBoyID, OrderStatus, AddedOn;
    /**
     * This is the only non-String field, and the class attaches no meaning to its values.
     */
    int isTrashed;

    /**
     * Takes twenty-one positional arguments: twenty Strings and one int. isTrashed is second to
     * last, between orderStatus and addedOn, while its field is declared after AddedOn, so callers
     * must follow this parameter order. Swapping two String arguments compiles without error.
     */
    public OrdersModel(String id, String userID, String mobile, String address, String customerID, String orderID, String txnID, String productID, String productName, String productCategory, String productQuantity, String productUnit, String productPrice, String imageUrl, String paymentMode, String deliveryBoyName, String deliveryBoyMobile, String deliveryBoyID, String orderStatus, int isTrashed, String addedOn) {
        this.id = id;
        UserID = userID;
        Mobile = mobile;
        Address = address;
        CustomerID = customerID;
        OrderID = orderID;
        TxnID = txnID;
        ProductID = productID;
        ProductName = productName;
        ProductCategory = productCategory;
        ProductQuantity = productQuantity;
        ProductUnit = productUnit;
        ProductPrice = productPrice;
        ImageUrl = imageUrl;
        PaymentMode = paymentMode;
        DeliveryBoyName = deliveryBoyName;
        DeliveryBoyMobile = deliveryBoyMobile;
        DeliveryBoyID = deliveryBoyID;
        OrderStatus = orderStatus;
        this.isTrashed = isTrashed;
        AddedOn = addedOn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getTxnID() {
        return TxnID;
    }

    public void setTxnID(String txnID) {
        TxnID = txnID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductCategory() {
        return ProductCategory;
    }

    public void setProductCategory(String productCategory) {
        ProductCategory = productCategory;
    }

    public String getProductQuantity() {
        return ProductQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        ProductQuantity = productQuantity;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getDeliveryBoyName() {
        return DeliveryBoyName;
    }

    public void setDeliveryBoyName(String deliveryBoyName) {
        DeliveryBoyName = deliveryBoyName;
    }

    public String getDeliveryBoyMobile() {
        return DeliveryBoyMobile;
    }

    public void setDeliveryBoyMobile(String deliveryBoyMobile) {
        DeliveryBoyMobile = deliveryBoyMobile;
    }

    public String getDeliveryBoyID() {
        return DeliveryBoyID;
    }

    public void setDeliveryBoyID(String deliveryBoyID) {
        DeliveryBoyID = deliveryBoyID;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    /**
     * The status is free text, and no set of allowed values is enforced here, so a misspelled
     * status is stored just like any other.
     */
    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getIsTrashed() {
        return isTrashed;
    }

    /**
     * Accepts any int, including negative values, since nothing here checks the range.
     */
    public void setIsTrashed(int isTrashed) {
        this.isTrashed = isTrashed;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        AddedOn = addedOn;
    }
}
