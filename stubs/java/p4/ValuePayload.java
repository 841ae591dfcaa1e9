// Stand-in for kotlinx coroutines' Incomplete state value.
package p4;

public class ValuePayload {
}
