/*
 * A token that holds one character after its start position; isDollar tests for '$'.
 */
package unnamed;

public final class CharSymbol extends Token {

    private final char symbol;

    CharSymbol(int startPos, char symbol) {
        super(startPos);
        this.symbol = symbol;
    }

    char getSymbol() {
        return symbol;
    }

    boolean isDollar() {
        return symbol == '$';
    }
}
