package app.instant

import com.heytap.common.iinterface.IRequestHandler

/**
 * The sender of the DNS stack's own requests under the name the DNS and tap code give it.
 */
typealias HttpExecutor = IRequestHandler
