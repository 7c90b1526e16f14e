package com.mirovio.f2b.entity;

import java.io.Serializable;

/**
 * The shop view of a product; it travels with ProductItem and is only stored.
 */
public class EntView implements Serializable {
    private static final long serialVersionUID = 1L;
}
