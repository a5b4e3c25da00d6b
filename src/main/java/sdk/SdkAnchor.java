package sdk;

/** Names the package whose frames StackTraces treats as internal. */
public final class SdkAnchor {
}
