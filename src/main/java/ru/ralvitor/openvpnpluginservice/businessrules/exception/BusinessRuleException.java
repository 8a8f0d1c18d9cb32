package ru.ralvitor.openvpnpluginservice.businessrules.exception;

/**
 * A rule of the plugin's work is not met, e.g. the token is not present.
 */
public class BusinessRuleException extends Exception {
    public BusinessRuleException(String message) {
        super(message);
    }
}
