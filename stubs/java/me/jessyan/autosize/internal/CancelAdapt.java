// Stand-in for AndroidAutoSize's marker (not served here): an activity that implements it keeps the system density.
// Without the library nothing is adapted, as these screens ask.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
