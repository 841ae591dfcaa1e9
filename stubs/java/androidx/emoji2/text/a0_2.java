// Stand-in for emoji2's MetadataRepo: the loaded emoji font data.
package androidx.emoji2.text;

public class a0_2 {
}
