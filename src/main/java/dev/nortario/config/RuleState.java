/*
 * Three-state rule; next() cycles DEFAULT, BLOCK, ALLOW, then back.
 */
package dev.nortario.config;

public enum RuleState {
    DEFAULT, BLOCK, ALLOW;

    public RuleState next() {
        return switch (this) {
            case DEFAULT -> BLOCK;
            case BLOCK -> ALLOW;
            case ALLOW -> DEFAULT;
        };
    }
}
