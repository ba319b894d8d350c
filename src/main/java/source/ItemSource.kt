package source

/** Where items come from; the caller implements it. */
interface ItemSource
