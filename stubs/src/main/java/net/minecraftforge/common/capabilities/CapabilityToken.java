// Host stand-in for the Forge API: type token (anonymous subclass) naming a capability type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    /** The type argument given by the anonymous subclass. */
    public String hostTypeName() {
        Type sup = getClass().getGenericSuperclass();
        if (!(sup instanceof ParameterizedType p))
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass with a type argument");
        Type t = p.getActualTypeArguments()[0];
        if (t instanceof ParameterizedType pt) t = pt.getRawType();
        return t.getTypeName();
    }
}
