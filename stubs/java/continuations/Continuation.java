// Stand-in for Kotlin's Continuation: what a suspended block resumes when it finishes. The first
// commit's blocks run straight through, so no member is called on it.
package continuations;

public interface Continuation {
}
