/*
 * Converter that ignores the response body and always returns "ok"; it pairs with the device-token
 * upload, whose listener ignores the result.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

class OkConverter implements IHttpJsonConvert {
    final UserManager userManager;

    OkConverter(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public Object convert(String json) {
        return "ok";
    }
}
