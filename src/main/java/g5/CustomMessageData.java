package g5;

/**
 * Payload of the test chat input's custom messages: sent as Gson JSON with no fields set. No
 * reader looks inside it.
 */
public class CustomMessageData {
}
