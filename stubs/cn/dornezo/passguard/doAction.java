package cn.dornezo.passguard;

/** Stand-in for the secure keyboard SDK's callback type (run when the keyboard shows or hides). */
public interface doAction {
    void doActionFunction();
}
