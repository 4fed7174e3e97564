/*
 * Tries each config host in order, posting through manager.postForm and then base64-decoding and
 * decrypting the reply. The first reply that parses with code 200 is applied and saved, and the
 * loop stops. A null reply, a failed decode or parse, or any other code moves on to the next host.
 */
package com.tormevex.host;

import com.tormevex.base.ETMan;
import com.tormevex.base.HostRedirects;
import com.tormevex.base.util.EncryptUtil;

class RedirectFetcher implements Runnable {
    final HostRedirectMgr manager;

    RedirectFetcher(HostRedirectMgr manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (String host : HostRedirectMgr.CONFIG_HOSTS) {
            try {
                String url = "http://" + host + "/dushuapi/api.s?h=DSourceHandler";
                String response = EncryptUtil.decrypt(EncryptUtil.decodeBase64(manager.postForm(url)));
                HostRedirects result = ETMan.getMananger().getGson().fromJson(response, HostRedirects.class);
                if (null != result && 200 == result.getCode()) {
                    manager.parseRedirects(response);
                    HostRedirectMgr.savePref("domain_redirect_urls", response);
                    return;
                }
            } catch (Exception e) {
                // try the next config host
            }
        }
    }
}
