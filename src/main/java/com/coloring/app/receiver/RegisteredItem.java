package com.coloring.app.receiver;

/**
 * An action the app announces, the class that handles it and the condition under which it is
 * announced at start (see ReceiverRegistry.checkCondition).
 */
public class RegisteredItem {
    public final String action;
    public final Class<?> targetClass;
    public final String condition;

    public RegisteredItem(String action, Class<?> targetClass, String condition) {
        this.action = action;
        this.targetClass = targetClass;
        this.condition = condition;
    }
}
