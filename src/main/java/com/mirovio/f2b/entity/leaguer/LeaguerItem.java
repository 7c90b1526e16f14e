package com.mirovio.f2b.entity.leaguer;

import com.mirovio.f2b.entity.Item;

/**
 * The member: id, name and avatar image.
 */
public class LeaguerItem extends Item {
    private static final long serialVersionUID = 1L;
}
