/*
 * Layout kind of a home section, mapped one to one from server values.
 */
package store.client.core.data.home

enum class SectionType { Hero, Rail, Grid }
