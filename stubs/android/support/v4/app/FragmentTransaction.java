// Stand-in for the support library's FragmentTransaction, over the framework one.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public int commit() {
        return transaction.commit();
    }
}
