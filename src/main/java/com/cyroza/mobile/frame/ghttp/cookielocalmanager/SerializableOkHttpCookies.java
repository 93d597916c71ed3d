/*
 * Lets an OkHttp Cookie be stored with Java serialization. writeObject writes nine cookie fields
 * in a fixed order, and readObject reads them back in that same order and rebuilds a Cookie with
 * Cookie.Builder. Both fields are transient, so only this custom stream carries data; after
 * deserialization the final field is null and getCookies returns the rebuilt cookie instead.
 */
package com.cyroza.mobile.frame.ghttp.cookielocalmanager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Prefers the deserialized copy; on a freshly constructed instance it returns the wrapped
     * cookie.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        return clientCookies != null ? clientCookies : bestCookies;
    }

    /**
     * Field order here must match readObject exactly; reordering or adding a field breaks reading
     * data stored earlier.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag decides whether the expiry is restored
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = persistent ? builder.expiresAt(expiresAt) : builder;
        // hostOnlyDomain rebuilds a cookie that matches only its exact host, while domain() also
        // lets it match subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
