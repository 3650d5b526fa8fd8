package com.orange.core.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeCreator {
    private static final AtomicInteger next = new AtomicInteger(1000);

    /**
     * A fresh code each call, kept in the lower 16 bits that permission requests accept.
     */
    public static int getRequestCode() {
        // Codes repeat after 65536 calls: 1000 + 65536 = 66536, which masks back to 1000.
        return next.getAndIncrement() & 0xFFFF;
    }
}
