// Stand-in for AndroidAutoSize's marker (me.jessyan:autosize, not on Maven Central): an activity that implements it
// keeps the system density. Without the library no activity is adapted, as the screens that implement it ask.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
