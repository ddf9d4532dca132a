package com.cardtek.http;

import java.io.IOException;

/**
 * Posts a JSON body to a URL and returns the reply's body.
 */
public interface IScriptFetcher {
    String getResponse(String url, String json) throws IOException;
}
