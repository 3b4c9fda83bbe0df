// Stand-in for datastore-preferences' internal PreferenceDataStoreSingletonDelegate: the store's name.
package prefstore

class StoreDelegate(@JvmField val name: String)
