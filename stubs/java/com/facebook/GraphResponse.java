// Stand-in for the Facebook SDK (GraphResponse): the reply to a GraphRequest; its JSON object is the
// one handed to the callback beside it.
package com.facebook;

/**
 * This reply holds nothing, unlike the real class, which offers getJSONObject and getError.
 */
public final class GraphResponse {
    GraphResponse() {
    }
}
