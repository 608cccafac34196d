/*
 * Supplies the header map that is set on each connection before sending.
 */
package com.peldevo.www.http.base;

import java.util.Map;

public interface IFTHttpHeader {

    Map<String,String> getHeader();

}
