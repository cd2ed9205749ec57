// Stand-in for the maker's base library (com.yc.basis): form parameters of a POST.
package com.yc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HttpBody {
    private final FormBody.Builder builder = new FormBody.Builder();

    public HttpBody add(String key, String value) {
        builder.add(key, value == null ? "" : value);
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
