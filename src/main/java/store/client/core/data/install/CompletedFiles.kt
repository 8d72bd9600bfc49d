/*
 * Looks up an already finished local file for one download plan entry.
 */
package store.client.core.data.install

import java.io.File

fun interface CompletedFiles {
    /** Готовый файл для [file], либо `null`, если такого нет. */
    fun find(file: PlanFile): File?
}
