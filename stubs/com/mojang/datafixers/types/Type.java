// Stand-in for DataFixerUpper's Type: a data-fixer type marker; nothing here uses its contents.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
