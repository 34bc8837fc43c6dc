// Stand-in for brigadier's CommandExceptionType: marker for the kind of a syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
