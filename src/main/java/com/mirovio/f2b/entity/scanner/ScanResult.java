package com.mirovio.f2b.entity.scanner;

/**
 * A whole scan reply whose "page" holds flashMedia.
 */
public class ScanResult {
    private Page page;

    public Page getPage() {
        return page;
    }
}
