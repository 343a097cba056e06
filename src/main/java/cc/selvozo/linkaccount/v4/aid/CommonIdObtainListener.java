/*
 * Receives the identifier string, often empty when lookup fails.
 */
package cc.selvozo.linkaccount.v4.aid;

public interface CommonIdObtainListener {
    void OnIdObtain(String msg);
}
