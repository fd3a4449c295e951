// Host stand-in for the DataFixerUpper API: a data type (only ever passed as null).
package com.mojang.datafixers.types;

public interface Type<A> {
}
