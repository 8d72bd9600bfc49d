/*
 * Describes an error response body as a kotlinx.serialization data class whose JSON keys are fixed
 * by @SerialName. The four properties without defaults are marked @Required, so decoding throws a
 * MissingFieldException when any of those keys is missing, while the remaining properties become
 * null when their keys are absent. With a default Json instance, encoding leaves out those null
 * optional properties, because encodeDefaults is off. The nested Code enum turns the code string
 * into a fixed constant, and each element of errors is decoded by the serializer of
 * GetConfigDefaultResponseErrorsInner. Because code is required and has no default, a string that
 * matches no Code entry makes the whole body fail to decode rather than only that property.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param type
 * @param title
 * @param status
 * @param code Machine-readable error code.
 * @param detail
 * @param instance
 * @param traceId
 * @param retryAfterSeconds
 * @param errors Per-field validation errors.
 */

@Serializable
data class GetConfigDefaultResponse (

    @Required
    @SerialName(value = "type")
    val type: kotlin.String,

    @Required
    @SerialName(value = "title")
    val title: kotlin.String,

    @Required
    @SerialName(value = "status")
    val status: kotlin.Int,

    /* Machine-readable error code. */
    @Required
    @SerialName(value = "code")
    val code: GetConfigDefaultResponse.Code,

    @SerialName(value = "detail")
    val detail: kotlin.String? = null,

    @SerialName(value = "instance")
    val instance: kotlin.String? = null,

    @SerialName(value = "traceId")
    val traceId: kotlin.String? = null,

    @SerialName(value = "retryAfterSeconds")
    val retryAfterSeconds: kotlin.Int? = null,

    /* Per-field validation errors. */
    @SerialName(value = "errors")
    val errors: kotlin.collections.List<GetConfigDefaultResponseErrorsInner>? = null

) {

    /**
     * Machine-readable error code.
     *
     * Values: bad_request,validation_failed,unauthorized,token_expired,forbidden,not_found,conflict,rate_limited,internal_error,service_unavailable,store_update_required,unsupported_media_type,payload_too_large,phone_invalid,otp_invalid,otp_expired,otp_attempts_exceeded,otp_rate_limited,refresh_token_invalid,account_blocked,account_suspended,credentials_invalid,mfa_invalid,game_not_found,game_not_available,no_compatible_artifact,review_requires_install,review_blocked,review_text_rejected,review_not_found,review_already_reported,avatar_invalid,developer_not_verified,agreement_not_accepted,agreement_outdated,package_name_invalid,package_name_taken,package_name_reserved,listing_incomplete,media_spec_violation,version_code_not_increasing,signing_certificate_mismatch,release_state_invalid,analysis_not_passed,upload_incomplete,upload_expired,upload_checksum_mismatch,apk_invalid,rejection_reason_required,release_already_claimed,slug_taken,role_insufficient,in_use
     */

    @Serializable
    enum class Code(val value: kotlin.String) {

        @SerialName(value = "bad_request") bad_request("bad_request"),
        @SerialName(value = "validation_failed") validation_failed("validation_failed"),
        @SerialName(value = "unauthorized") unauthorized("unauthorized"),
        @SerialName(value = "token_expired") token_expired("token_expired"),
        @SerialName(value = "forbidden") forbidden("forbidden"),
        @SerialName(value = "not_found") not_found("not_found"),
        @SerialName(value = "conflict") conflict("conflict"),
        @SerialName(value = "rate_limited") rate_limited("rate_limited"),
        @SerialName(value = "internal_error") internal_error("internal_error"),
        @SerialName(value = "service_unavailable") service_unavailable("service_unavailable"),
        /**
         * Serialization goes by name, not by ordinal, so moving an entry such as this one does not
         * change the JSON. It does shift ordinal and compareTo for any code that relies on them.
         */
        @SerialName(value = "store_update_required") store_update_required("store_update_required"),
        @SerialName(value = "unsupported_media_type") unsupported_media_type("unsupported_media_type"),
        @SerialName(value = "payload_too_large") payload_too_large("payload_too_large"),
        @SerialName(value = "phone_invalid") phone_invalid("phone_invalid"),
        @SerialName(value = "otp_invalid") otp_invalid("otp_invalid"),
        @SerialName(value = "otp_expired") otp_expired("otp_expired"),
        @SerialName(value = "otp_attempts_exceeded") otp_attempts_exceeded("otp_attempts_exceeded"),
        @SerialName(value = "otp_rate_limited") otp_rate_limited("otp_rate_limited"),
        @SerialName(value = "refresh_token_invalid") refresh_token_invalid("refresh_token_invalid"),
        @SerialName(value = "account_blocked") account_blocked("account_blocked"),
        @SerialName(value = "account_suspended") account_suspended("account_suspended"),
        @SerialName(value = "credentials_invalid") credentials_invalid("credentials_invalid"),
        @SerialName(value = "mfa_invalid") mfa_invalid("mfa_invalid"),
        @SerialName(value = "game_not_found") game_not_found("game_not_found"),
        @SerialName(value = "game_not_available") game_not_available("game_not_available"),
        /**
         * Decoding checks only the string against the listed names and does not validate it
         * further. Any response whose code equals "no_compatible_artifact" maps to this one
         * constant, whatever its status value is.
         */
        @SerialName(value = "no_compatible_artifact") no_compatible_artifact("no_compatible_artifact"),
        @SerialName(value = "review_requires_install") review_requires_install("review_requires_install"),
        @SerialName(value = "review_blocked") review_blocked("review_blocked"),
        @SerialName(value = "review_text_rejected") review_text_rejected("review_text_rejected"),
        @SerialName(value = "review_not_found") review_not_found("review_not_found"),
        @SerialName(value = "review_already_reported") review_already_reported("review_already_reported"),
        @SerialName(value = "avatar_invalid") avatar_invalid("avatar_invalid"),
        @SerialName(value = "developer_not_verified") developer_not_verified("developer_not_verified"),
        @SerialName(value = "agreement_not_accepted") agreement_not_accepted("agreement_not_accepted"),
        @SerialName(value = "agreement_outdated") agreement_outdated("agreement_outdated"),
        @SerialName(value = "package_name_invalid") package_name_invalid("package_name_invalid"),
        @SerialName(value = "package_name_taken") package_name_taken("package_name_taken"),
        @SerialName(value = "package_name_reserved") package_name_reserved("package_name_reserved"),
        @SerialName(value = "listing_incomplete") listing_incomplete("listing_incomplete"),
        @SerialName(value = "media_spec_violation") media_spec_violation("media_spec_violation"),
        @SerialName(value = "version_code_not_increasing") version_code_not_increasing("version_code_not_increasing"),
        @SerialName(value = "signing_certificate_mismatch") signing_certificate_mismatch("signing_certificate_mismatch"),
        @SerialName(value = "release_state_invalid") release_state_invalid("release_state_invalid"),
        @SerialName(value = "analysis_not_passed") analysis_not_passed("analysis_not_passed"),
        @SerialName(value = "upload_incomplete") upload_incomplete("upload_incomplete"),
        @SerialName(value = "upload_expired") upload_expired("upload_expired"),
        @SerialName(value = "upload_checksum_mismatch") upload_checksum_mismatch("upload_checksum_mismatch"),
        @SerialName(value = "apk_invalid") apk_invalid("apk_invalid"),
        @SerialName(value = "rejection_reason_required") rejection_reason_required("rejection_reason_required"),
        @SerialName(value = "release_already_claimed") release_already_claimed("release_already_claimed"),
        @SerialName(value = "slug_taken") slug_taken("slug_taken"),
        @SerialName(value = "role_insufficient") role_insufficient("role_insufficient"),
        @SerialName(value = "in_use") in_use("in_use");

    }

}
