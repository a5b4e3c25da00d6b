package com.torrenix.standin

// Stand-in server, prescription area: drugs, prescriptions, templates, CA and signing.

internal fun prescriptionRoutes(r: Router) {
}
