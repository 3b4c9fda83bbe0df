package resource;

/** The engine runtime's role of answering intercepted resource requests. */
public interface ResourceHandler {
}
