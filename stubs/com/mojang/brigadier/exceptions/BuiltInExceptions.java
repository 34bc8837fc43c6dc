// Stand-in for brigadier's built-in exception types, worded as Minecraft shows them to a player.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * A plain class here; brigadier's BuiltInExceptions implements BuiltInExceptionProvider, and that
 * interface is the type other code receives.
 */
public class BuiltInExceptions {
    private static Dynamic2CommandExceptionType range(String what, String side) {
        return new Dynamic2CommandExceptionType((found, bound) ->
                new LiteralMessage(what + " must not be " + side + " than " + bound + ", found " + found));
    }
    private static SimpleCommandExceptionType simple(String m) { return new SimpleCommandExceptionType(new LiteralMessage(m)); }
    private static DynamicCommandExceptionType dynamic(String before, String after) {
        return new DynamicCommandExceptionType(v -> new LiteralMessage(before + v + after));
    }

    private static final Dynamic2CommandExceptionType DOUBLE_TOO_LOW = range("Double", "less");
    private static final Dynamic2CommandExceptionType DOUBLE_TOO_HIGH = range("Double", "more");
    private static final Dynamic2CommandExceptionType FLOAT_TOO_LOW = range("Float", "less");
    private static final Dynamic2CommandExceptionType FLOAT_TOO_HIGH = range("Float", "more");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = range("Integer", "less");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = range("Integer", "more");
    private static final Dynamic2CommandExceptionType LONG_TOO_LOW = range("Long", "less");
    private static final Dynamic2CommandExceptionType LONG_TOO_HIGH = range("Long", "more");
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal ", "");
    private static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    private static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    private static final DynamicCommandExceptionType READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '\\", "' in quoted string");
    /**
     * Brigadier's own texts for the two boolean errors are "Invalid bool, expected true or false
     * but found '...'" and "Expected bool"; this stub uses the longer wording.
     */
    private static final DynamicCommandExceptionType READER_INVALID_BOOL = dynamic("Invalid boolean, expected 'true' or 'false' but found '", "'");
    private static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected boolean");
    private static final DynamicCommandExceptionType READER_INVALID_INT = dynamic("Invalid integer '", "'");
    private static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    private static final DynamicCommandExceptionType READER_INVALID_LONG = dynamic("Invalid long '", "'");
    private static final SimpleCommandExceptionType READER_EXPECTED_LONG = simple("Expected long");
    private static final DynamicCommandExceptionType READER_INVALID_DOUBLE = dynamic("Invalid double '", "'");
    private static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    private static final DynamicCommandExceptionType READER_INVALID_FLOAT = dynamic("Invalid float '", "'");
    private static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    private static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = dynamic("Expected '", "'");
    /**
     * Brigadier's own text here is "Unknown command"; tests that match on getMessage see this
     * longer wording instead.
     */
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");
    private static final DynamicCommandExceptionType DISPATCHER_PARSE_EXCEPTION = dynamic("Could not parse command: ", "");

    public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLE_TOO_LOW; }
    public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLE_TOO_HIGH; }
    public Dynamic2CommandExceptionType floatTooLow() { return FLOAT_TOO_LOW; }
    public Dynamic2CommandExceptionType floatTooHigh() { return FLOAT_TOO_HIGH; }
    public Dynamic2CommandExceptionType integerTooLow() { return INTEGER_TOO_LOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return INTEGER_TOO_HIGH; }
    public Dynamic2CommandExceptionType longTooLow() { return LONG_TOO_LOW; }
    public Dynamic2CommandExceptionType longTooHigh() { return LONG_TOO_HIGH; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return READER_EXPECTED_START_OF_QUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READER_EXPECTED_END_OF_QUOTE; }
    public DynamicCommandExceptionType readerInvalidEscape() { return READER_INVALID_ESCAPE; }
    public DynamicCommandExceptionType readerInvalidBool() { return READER_INVALID_BOOL; }
    public SimpleCommandExceptionType readerExpectedBool() { return READER_EXPECTED_BOOL; }
    public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
    public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
    public DynamicCommandExceptionType readerInvalidLong() { return READER_INVALID_LONG; }
    public SimpleCommandExceptionType readerExpectedLong() { return READER_EXPECTED_LONG; }
    public DynamicCommandExceptionType readerInvalidDouble() { return READER_INVALID_DOUBLE; }
    public SimpleCommandExceptionType readerExpectedDouble() { return READER_EXPECTED_DOUBLE; }
    public DynamicCommandExceptionType readerInvalidFloat() { return READER_INVALID_FLOAT; }
    public SimpleCommandExceptionType readerExpectedFloat() { return READER_EXPECTED_FLOAT; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return READER_EXPECTED_SYMBOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
    public DynamicCommandExceptionType dispatcherParseException() { return DISPATCHER_PARSE_EXCEPTION; }
}
