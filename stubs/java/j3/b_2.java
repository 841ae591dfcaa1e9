// Stand-in for Play services' OnCompleteListener (minified).
package j3;

public interface b_2 {
    void onTaskComplete(k_2 task);
}
