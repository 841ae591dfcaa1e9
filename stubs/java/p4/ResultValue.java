// Stand-in for kotlinx coroutines' IncompleteStateBox: a final state boxing an incomplete value.
package p4;

public class ResultValue {
    public final ValuePayload payload;

    public ResultValue(ValuePayload payload) {
        this.payload = payload;
    }
}
