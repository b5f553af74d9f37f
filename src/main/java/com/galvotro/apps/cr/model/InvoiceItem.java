/*
 * Holds one invoice line: a description, unit cost, quantity, amount and further details, with
 * plain accessors. Invoice saves lists of these as Gson JSON and prints them in its shareable
 * text.
 */
package com.galvotro.apps.cr.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class InvoiceItem implements Serializable {
    String description;
    BigDecimal unitCost;
    Float quantity;
    BigDecimal amount;
    String moreDetails;

    /**
     * Starts every field at an empty string or zero, so a new item has no null fields. amount is
     * set separately and is not derived from unitCost and quantity here.
     */
    public InvoiceItem(){
        this.description="";
        this.unitCost=new BigDecimal(0);
        this.quantity=new Float(0);
        this.amount=new BigDecimal(0);
        this.moreDetails="";
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getMoreDetails() {
        return moreDetails;
    }

    public Float getQuantity() {
        return quantity;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMoreDetails(String moreDetails) {
        this.moreDetails = moreDetails;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
    }
}
