/*
 * Sealed set of store availability states, so a when over Gate must handle Loading, Maintenance
 * and Open.
 */
package store.client.app

/** Estado de disponibilidade da loja: carregando, em manutenção ou aberta. */
internal sealed interface Gate {
    /** Gate ainda não respondeu. */
    data object Loading : Gate

    /** Manutenção ligada, com a mensagem a exibir. */
    data class Maintenance(
        val message: String,
    ) : Gate

    data object Open : Gate
}
