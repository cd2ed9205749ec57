// Stand-in for the maker's base library (com.yc.basis): the answer of a request.
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object o);

    void error(String message);
}
