package com.mirovio.f2b.chat.entity;

import java.io.Serializable;

/**
 * A chat contact carried as the "user.key" extra of roster broadcasts.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
}
