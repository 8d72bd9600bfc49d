/*
 * Each interaction surface is paired with a fixed string for serialization.
 */
package store.client.core.telemetry

/**
 * Where the user interacted. Wire value is the lowercase snake_case literal.
 */
enum class Surface(val wire: String) {
    /**
     * The wire strings are literals, not derived from constant names, so renaming a constant
     * leaves the emitted value unchanged.
     */
    HomeHero("home_hero"),
    HomeRail("home_rail"),
    HomeGrid("home_grid"),
    Collection("collection"),
    Search("search"),
    Similar("similar"),
    Favorites("favorites"),
    Library("library"),
}
