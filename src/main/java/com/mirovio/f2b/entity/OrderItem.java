package com.mirovio.f2b.entity;

/**
 * An order handed over by a page for an order chat; id, image and url come from Item.
 */
public class OrderItem extends Item {
    private static final long serialVersionUID = 1L;

    private String entId;
    private String amount;
    private String state;

    public String getEntId() {
        return entId;
    }

    public String getAmount() {
        return amount;
    }

    public String getState() {
        return state;
    }
}
