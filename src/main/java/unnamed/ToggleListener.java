/*
 * Package-private callback interface whose single method receives one boolean state value.
 */
package unnamed;

interface ToggleListener {

    void onToggled(boolean active);

}
