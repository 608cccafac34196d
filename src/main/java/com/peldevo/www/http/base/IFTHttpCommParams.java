/*
 * Supplies the parameters that each proxy call merges into its JSON body.
 */
package com.peldevo.www.http.base;

import java.util.Map;

public interface IFTHttpCommParams {

    Map<String,Object> getParams();
}
