package com.evdatia.common.parser;

import android.content.Context;

/**
 * Holds only a context so far; it is static and shared across instances.
 */
public class XMLParser {
    
    private static Context ctx;
    
    /**
     * XMLParser 를 생성한다.
     * 
     * @param ctx | Context
     */
    public XMLParser(Context ctx) {
        this.ctx = ctx;
    }
    
}
