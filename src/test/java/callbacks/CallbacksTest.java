/*
 * Checks that two runnables pass a credential outcome to a ResultCallback that records each result
 * or error in got, in arrival order.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import credentials.CredentialResult;
import credentials.ResultCallback;

import errors.CredentialError;
import errors.NoCredentialError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CallbacksTest {
    private final List<Object> got = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(CredentialResult result) {
            got.add(result);
        }

        @Override
        public void onError(CredentialError error) {
            got.add(error);
        }
    };

    @Test
    public void resultRunnerDeliversTheResult() {
        CredentialResult result = new CredentialResult("key");
        new CallbackResultRunner(callback, result, 0).run();
        // The third argument does not change delivery here: kinds 0 and 1 both hand over the same
        // result.
        new CallbackResultRunner(callback, result, 1).run();
        assertEquals(List.of(result, result), got);
    }

    @Test
    public void providerRunnerReplacesAMissingErrorExceptForKindZero() {
        // Kind 0 passes a null error through as null; kind 1 replaces a null with a type-3
        // CredentialError reading "No provider data returned" but passes a real error on as the
        // same object.
        new ProviderResultRunner(callback, null, 0).run();
        new ProviderResultRunner(callback, null, 1).run();
        NoCredentialError error = new NoCredentialError("none");
        new ProviderResultRunner(callback, error, 1).run();
        assertEquals(null, got.get(0));
        CredentialError replaced = (CredentialError) got.get(1);
        assertEquals("No provider data returned", replaced.getMessage());
        assertEquals(3, replaced.type);
        assertSame(error, got.get(2));
    }
}
