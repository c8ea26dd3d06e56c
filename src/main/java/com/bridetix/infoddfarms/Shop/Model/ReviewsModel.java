/*
 * Holds one review as seven mutable strings: id, username, mobile, user ID, comment, product ID
 * and AddedOn. The constructor sets all of them in declaration order, and each has a getter and
 * setter that store values without checks, so null or empty text passes through.
 */
package com.bridetix.infoddfarms.Shop.Model;

public class ReviewsModel {
    /**
     * ProductID and UserID are plain strings; nothing here ties them to a ProductsModel or checks
     * that they exist.
     */
    String id, Username, Mobile, UserID, Comment, ProductID, AddedOn;

    public ReviewsModel(String id, String username, String mobile, String userID, String comment, String productID, String addedOn) {
        this.id = id;
        Username = username;
        Mobile = mobile;
        UserID = userID;
        Comment = comment;
        ProductID = productID;
        AddedOn = addedOn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        AddedOn = addedOn;
    }
}
