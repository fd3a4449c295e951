// Host stand-in for the Brigadier API: a cursor over the command input used by argument parsers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class HostReader {
    public final String input;
    public int cursor;

    public HostReader(String input, int cursor) { this.input = input; this.cursor = cursor; }

    public boolean canRead(int n) { return cursor + n <= input.length(); }

    public boolean canRead() { return canRead(1); }

    public char peek() { return input.charAt(cursor); }

    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, input, cursor); }

    public static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquoted() {
        int start = cursor;
        while (canRead() && isUnquoted(peek())) cursor++;
        return input.substring(start, cursor);
    }

    public String readUntilSpace() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return input.substring(start, cursor);
    }

    public String readRest() {
        String s = input.substring(cursor);
        cursor = input.length();
        return s;
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquoted();
        char quote = input.charAt(cursor++);
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = input.charAt(cursor++);
            if (escaped) {
                if (c != quote && c != '\\') { cursor--; throw error("Invalid escape sequence '\\" + c + "' in quoted string"); }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') escaped = true;
            else if (c == quote) return sb.toString();
            else sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) cursor++;
        String s = input.substring(start, cursor);
        if (s.isEmpty()) throw error("Expected integer");
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + s + "'");
        }
    }
}
